/*
 * Lets the user set up, change or answer a security question for the app lock, with the mode
 * chosen by the Question_Type intent extra. initData fills the spinner from the Question string
 * array and prepares it for the mode, and the spinner listener keeps selectedIndex current.
 * onClick rejects an empty answer, then either saves the question and answer or checks the answer
 * against the stored one.
 */
package com.gardevex.clean.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;

import app.util.AppListUtil;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.ConfigPaths;

public class SecurityQuestionActivity extends BaseLanguageActivity {

    public RelativeLayout titleBar;

    public ScaleButton leftButton;
    public TextView titleText;
    public Spinner questionSpinner;
    public EditText answerEdit;
    public Button confirmButton;

    // 0: set up a new question, 1: change the question, 2: verify the answer
    public int questionType = 2;
    /**
     * Mirrors the spinner position; only modes 0 and 1 read it, when saving.
     */
    public int selectedIndex = 0;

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
        return R.layout.activity_security_question;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public String getLogTag() {
        return "SecurityQuestionActivity";
    }

    @Override
    public void initData() {
        try {

            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra, or no intent, keeps mode 2, so the screen verifies by default.
                questionType = intent.getIntExtra("Question_Type", 2);
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(BaseApplication.getContext(), R.layout.item_spinner_select, MyApplication.getInstance().getResources().getStringArray(R.array.Question));
            arrayAdapter.setDropDownViewResource(R.layout.item_spinner_drop);
            questionSpinner.setAdapter(arrayAdapter);
            questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    selectedIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Mode 0 starts at the first question; mode 1 restores the saved question and answer
            // for editing; mode 2 shows the saved question and stops the user from changing it.
            // Any other value skips all three, and confirm then does nothing past the empty-answer
            // check.
            if (questionType == 0) {
                questionSpinner.setSelection(0);
            } else if (questionType == 1) {
                questionSpinner.setSelection(AppPrefs.getQuestionPosition());
                answerEdit.setText(AppPrefs.getQuestionAnswer());
            } else if (questionType == 2) {
                questionSpinner.setSelection(AppPrefs.getQuestionPosition());
                questionSpinner.setClickable(false);
                questionSpinner.setFocusable(false);
            }
        } catch (Exception e) {
            Log.d(tag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_security_question_title_bar);
        leftButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        questionSpinner = findViewById(R.id.m_question_spinner);
        answerEdit = findViewById(R.id.m_question_edit_text);
        confirmButton = findViewById(R.id.m_question_btn);

        leftButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(BaseApplication.getContext().getResources().getString(R.string.security_question));

        leftButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public boolean isNavigationBarColored() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            onBackPressed();
        } else if (view == confirmButton) {
            try {
                String answer = answerEdit.getText().toString();
                // An empty answer is rejected in every mode before anything is saved or compared.
                if (answer == null || answer.isEmpty()) {
                    Toast.makeText(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.enter_the_answer), Toast.LENGTH_LONG).show();
                    return;
                }
                if (questionType == 0 || questionType == 1) {
                    // The question index and the answer are stored together, so a later verify
                    // compares against this pair.
                    AppPrefs.setQuestionPosition(selectedIndex);
                    AppPrefs.setQuestionAnswer(answer);
                    if (questionType == 0) {
                        // Only first-time setup enables the lock, records the current time as the
                        // active time, and starts the lock service unless a service with that
                        // class name is already running.
                        AppPrefs.setFirstEnterAppLock(false);
                        AppPrefs.setAppLockEnable(true);
                        AppPrefs.setActiveTime(System.currentTimeMillis());
                        boolean serviceRunning = AppListUtil.isServiceRunning("com.gardevex.clean.service.LockService", BaseApplication.getContext());
                        if (!serviceRunning) {
                            AppUtils.startLockService(BaseApplication.getContext());
                        }

                        Intent appLockIntent = new Intent(this, AppLockActivity.class);
                        startActivity(appLockIntent);
                    }

                    // Setup and change both close this screen after saving; setup has already
                    // opened AppLockActivity.
                    finish();
                } else if (questionType == 2) {
                    String correctAnswer = AppPrefs.getQuestionAnswer();
                    // The comparison is exact: with a stored answer of Blue, typing blue, or Blue
                    // with a trailing space, fails and shows the mismatch toast.
                    if (answer.equals(correctAnswer)) {
                        navigateTo(AppLockActivity.class, true, true);
                    } else {
                        Toast.makeText(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.answer_not_match), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Log.d(tag, "onClick: " + e.getMessage());
            }
        }
    }
}
