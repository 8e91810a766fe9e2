/*
 * Unlock screen for the app locker with three input modes: a pattern locker, a digital locker, and
 * a security-question flow shown on first use. The Unlock_Type extra (default 100) decides what a
 * successful unlock does: 101 just finishes, while 100 and 102 go through goNextActivity, which
 * opens security-question setup or AppLockActivity depending on the flag the locker reports. The
 * stored password mode picks the starting keypad, and switchImage toggles between the two keypads.
 * All three helpers receive the activity's pause, resume and destroy events, and only the question
 * helper receives activity results.
 */
package com.gardevex.clean.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.IUnlockListener;

import app.clean.helper.DigitalLocker;
import app.clean.helper.PatternLocker;
import app.clean.helper.QuestionLockManager;
import app.util.AppPrefs;
import app.util.ConfigPaths;

public class UnLockActivity extends BaseLanguageActivity {

    /* title bar 根视图 */
    public RelativeLayout titleBar;
    /* 返回 */
    public ScaleButton leftButton;
    /* 标题文字 */
    public TextView titleText;
    /* L9键盘 */
    public PatternLocker patternLockManager;
    /* 数字键盘 */
    public DigitalLocker numberLockManager;
    /* 问答键盘 */
    public QuestionLockManager questionLockManager;
    /* 切换模式 */
    public ImageView switchImage;
    /* 0 Pattern 1 Number */
    public int lockMode = 0;
    /* unlocktype */
    public int unlockType = 100;

    @Override
    public View getTitleBarView() {
        return titleBar;
    }

    @Override
    public int getTitleBarHeight() {
        return ConfigPaths.configVersion;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_locker;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return "AppLockerActivity";
    }

    @Override
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public boolean isNavigationBarColored() {
        return true;
    }

    /**
     * Help button in the title bar; it is made visible and clickable only when unlockType is 102.
     */
    public ScaleButton rightButton;

    @Override
    public void initData() {
        try {
            // All three helpers are created and attached up front, and visibility alone decides
            // which one the user works with.
            patternLockManager = new PatternLocker();
            patternLockManager.attach(this);
            patternLockManager.setUnlockListener(new IUnlockListener() {
                @Override
                public void unLockSuccess(boolean isSet) {
                    // Types 100 and 102 both continue to goNextActivity, and 101 just closes the
                    // screen; any other value leaves the activity open after a successful unlock.
                    if (unlockType == 100) {
                        goNextActivity(isSet);
                    } else if (unlockType == 101) {
                        finish();
                    } else if (unlockType == 102) {
                        goNextActivity(isSet);
                    }
                }
            });
            numberLockManager = new DigitalLocker();
            numberLockManager.attach(this);
            // Same dispatch as the pattern listener, so both keypads behave identically on
            // success.
            numberLockManager.setUnlockListener(new IUnlockListener() {
                @Override
                public void unLockSuccess(boolean isSet) {
                    if (unlockType == 100) {
                        goNextActivity(isSet);
                    } else if (unlockType == 101) {
                        finish();
                    } else if (unlockType == 102) {
                        goNextActivity(isSet);
                    }
                }
            });
            questionLockManager = new QuestionLockManager();
            questionLockManager.attach(this);
            questionLockManager.setUnLockListener(new IUnlockListener() {
                @Override
                public void unLockSuccess(boolean isSet) {
                    // After the question flow succeeds, it is hidden, and the keypad chosen by
                    // lockMode is shown together with the mode switch.
                    questionLockManager.setVisibility(View.GONE);
                    updateLockMode();
                    switchImage.setVisibility(View.VISIBLE);
                }
            });
            Intent intent = getIntent();
            if (intent != null) {
                // This is read before setMode below, so both lockers get the caller's type;
                // without the extra it stays 100.
                unlockType = intent.getIntExtra("Unlock_Type", 100);
            }
            // Only the exact value "digital" selects the number pad; any other mode selects the
            // pattern grid.
            if (AppPrefs.getPasswordMode().equals("digital")) {
                lockMode = 1;
            } else {
                lockMode = 0;
            }
            // On the keypad path below nothing makes the switch visible again, so the mode switch
            // only appears after the question flow succeeds.
            switchImage.setVisibility(View.INVISIBLE);
            // The question flow is shown only when this is the first entry and both stored
            // passwords are empty. For example, a first entry with a digital password already
            // stored goes straight to the keypad.
            if (!AppPrefs.isFirstEnterAppLock()
                    || (!AppPrefs.getDigitalPassword().equals("")
                    || !AppPrefs.getPatternPassword().equals(""))) {
                updateLockMode();
            } else {
                questionLockManager.setVisibility(View.VISIBLE);
                switchImage.setVisibility(View.INVISIBLE);
            }
            patternLockManager.setMode(unlockType);
            numberLockManager.setMode(unlockType);

            // 类型 102 时显示帮助按钮
            if (unlockType == 102) {
                rightButton.setSrcBitmap(R.drawable.ic_help);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(this);
            }
        } catch (Exception e) {
            // Any failure, such as a null password mode or a missing view, is only logged, which
            // can leave the screen partly set up.
            Log.d(tag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_locker_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        rightButton = findViewById(R.id.m_title_right_btn);
        switchImage = findViewById(R.id.m_locker_model_switch);

        // These listeners are set here; rightButton gets its listener later, and only for type
        // 102.
        leftButton.setOnClickListener(this);
        switchImage.setOnClickListener(this);

        leftButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(BaseApplication.getContext().getResources().getString(R.string.app_locker));
    }

    /**
     * 根据当前 lockMode 更新九宫格和数字键盘的显示状态
     */
    public final void updateLockMode() {
        if (lockMode == 0) {
            patternLockManager.setVisibility(View.VISIBLE);
            numberLockManager.setVisibility(View.GONE);
            // The switch icon shows the current mode: ic_pattern for the grid, ic_number for the
            // number pad.
            switchImage.setImageResource(R.drawable.ic_pattern);
        } else {
            patternLockManager.setVisibility(View.GONE);
            numberLockManager.setVisibility(View.VISIBLE);
            switchImage.setImageResource(R.drawable.ic_number);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the question helper, and only after the base class has handled them.
        super.onActivityResult(requestCode, resultCode, data);
        if (questionLockManager != null) {
            questionLockManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onBackPressed();
        } else if (v == switchImage) {
            // Flips 0 to 1 and 1 to 0 and then redraws the visible keypad; the stored password
            // mode is not changed.
            lockMode = (lockMode == 0) ? 1 : 0;
            updateLockMode();
        } else if (v == rightButton) {
            // Help opens the security-question screen with Question_Type 2 and finishes this one,
            // so going back from there does not return to this lock.
            Intent intent = new Intent(UnLockActivity.this, SecurityQuestionActivity.class);
            intent.putExtra("Question_Type", 2);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Each helper is detached before the base class is destroyed, and any helper that initData
        // never created is skipped.
        if (patternLockManager != null) {
            patternLockManager.detach();
        }
        if (numberLockManager != null) {
            numberLockManager.detach();
        }
        if (questionLockManager != null) {
            questionLockManager.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (patternLockManager != null) {
            patternLockManager.onPause();
        }
        if (numberLockManager != null) {
            numberLockManager.onPause();
        }
        if (questionLockManager != null) {
            questionLockManager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (patternLockManager != null) {
            patternLockManager.onResume();
        }
        if (numberLockManager != null) {
            numberLockManager.onResume();
        }
        if (questionLockManager != null) {
            questionLockManager.onResume();
        }
    }

    /** 进入密保问题页或 AppLockActivity */
    public final void goNextActivity(boolean isSet) {
        try {
            // isSet comes from the locker's success callback. When true, the security-question
            // screen opens with Question_Type 0 and this activity finishes; when false, navigateTo
            // moves on to AppLockActivity with both flags true.
            if (isSet) {
                Intent intent = new Intent(this, SecurityQuestionActivity.class);
                intent.putExtra("Question_Type", 0);
                startActivity(intent);
                finish();
            } else {
                navigateTo(AppLockActivity.class, true, true);
            }
        } catch (Exception e) {
            Log.d(tag, "goNextActivity: " + e.getMessage());
        }
    }
}
