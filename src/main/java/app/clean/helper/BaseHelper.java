package app.clean.helper;

import android.view.View;

import com.gardevex.clean.activity.BaseLanguageActivity;

/**
 * Base for screen helpers: attach() binds an activity and runs initView(); initOtherView() and
 * initData() run once, on the first call to setVisibility(View.VISIBLE).
 */
public abstract class BaseHelper {

    public String logTag = "";

    public BaseLanguageActivity activity;

    public boolean initialized = false;

    public abstract void initView();
    public abstract void initOtherView();
    public abstract void initData();

    public View findView(int id){
        return activity.findViewById(id);
    }

    /**
     * initView() runs here, so the activity must already have its content view set before
     * attach().
     */
    public void attach(BaseLanguageActivity activity){
        this.activity = activity;
        logTag = activity.tag;

        initView();
    }

    /**
     * After this, findView() throws NullPointerException until attach() is called again.
     */
    public void detach() {
        activity = null;
    }

    public void onPause(){

    };

    public void onResume(){

    };

    public void setVisibility(int visibility){
        // The initialized flag makes this one-shot; later VISIBLE calls do nothing here, so views
        // and data are never set up twice.
        if(visibility==View.VISIBLE && !initialized){// 延迟加载数据
            initOtherView();
            initData();
            initialized = true;
        }
    };

}
