/*
 * Hosts a fragment container and, on creation, sets the start fragment as the first screen. Both
 * fragments are built in inintLayout, but only the start fragment is added to the frame layout,
 * under its tag. getFragmentByTag maps each tag constant back to the instance this activity holds.
 */
package com.activity.ainanas1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.activity.fragment.MainFragment;
import com.activity.fragment.StartFragment;
import com.branero.ainanaclient2.R;

public class MainFragmentActivity extends FragmentActivity {
    /** startFragment_tag */
    public static final String START_FRAGMENT = "startFragment";
    /** mainFragment_tag */
    public static final String MAIN_FRAGMENT = "mainFragment";

    /** Fragment 管理器*/
    private FragmentManager fragmentManager;

    /**
     * Built together with startFragment, but only startFragment goes into the first transaction.
     */
    private Fragment mainFragment;
    private Fragment startFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_manager);

        // Must be set before inintLayout, which begins its transaction on this manager.
        fragmentManager = getSupportFragmentManager();

        inintLayout();
    }

    private void inintLayout() {
        startFragment = new StartFragment();
        mainFragment = new MainFragment();

        FragmentTransaction trans = fragmentManager.beginTransaction();
        // 第一个显示的fragment为startFragment
        trans.add(R.id.main_manager_framelayout, startFragment, START_FRAGMENT);

        // commit queues the add to run on the main thread afterwards, so the fragment is not
        // attached yet when this method returns.
        trans.commit();
    }

    /**
     * 根据TAG来获取对应的fragment
     * @param tag - fragment 的tag
     * @return fragment 根据tag来获取对应的fragment
     */
    private Fragment getFragmentByTag(String tag){
        // The constant is on the left so a null tag gives null instead of throwing. Any tag other
        // than the two constants also gives null.
        if(START_FRAGMENT.equals(tag)){
            return startFragment;
        }else if(MAIN_FRAGMENT.equals(tag)){
            return mainFragment;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
