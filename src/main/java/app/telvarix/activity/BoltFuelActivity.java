/*
 * Hosts two pages in a tabbed pager: an add-fuel page and a fuel history page for one device.
 * onCreate reads the device id and total distance from the launching intent and packs them into
 * one Bundle. Both fragments get that Bundle as their arguments. The fragments are then handed to
 * an inner FragmentStatePagerAdapter that serves them by position, and the TabLayout is linked to
 * the pager so its tabs follow the adapter's pages.
 */
package app.telvarix.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.ViewGroup;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.fragments.BoltFuelAddFragment;
import app.telvarix.fragments.BoltFuelHistoryFragment;

public class BoltFuelActivity extends AppCompatActivity {

    /**
     * Last fragment returned by the adapter's getItem; the inner adapter writes it and the
     * activity holds it.
     */
    Fragment currentFragment = null;
    BoltFuelAddFragment boltFuelAddFragment;
    BoltFuelHistoryFragment boltFuelHistoryFragment;
    ViewPager mViewPager;
    TabLayout tabLayout;
    /**
     * The defaults 0 and 0.0 remain when the intent carries no extras, and they are then what both
     * fragments receive.
     */
    int deviceId = 0;
    double totalDistance = 0.0;
    private  MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_fuel);
        mViewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabDots);
        tabLayout.setupWithViewPager(mViewPager, true);

        // The check skips both reads only when there are no extras at all; a single missing key
        // still falls back to the default passed to getIntExtra or getDoubleExtra.
        if(getIntent().getExtras()!=null){
            deviceId = getIntent().getIntExtra(MyConstants.INTENT_EXTRA_DEVICE_ID,0);
            totalDistance = getIntent().getDoubleExtra(MyConstants.INTENT_EXTRA_TOTAL_DISTANCE,0.0);
        }

        FragmentManager fm = getSupportFragmentManager();
        // The same Bundle instance is set as arguments on both fragments, under the keys deviceId
        // and totalDistance.
        Bundle bundle=new Bundle();
        bundle.putInt("deviceId", deviceId);
        bundle.putDouble("totalDistance", totalDistance);

        boltFuelAddFragment = new BoltFuelAddFragment();
        boltFuelAddFragment.setArguments(bundle);
        boltFuelHistoryFragment= new BoltFuelHistoryFragment();
        boltFuelHistoryFragment.setArguments(bundle);

        mAdapter = new MyAdapter(fm);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // This only points currentFragment at the add page; the returned fragment is not used
        // here.
        mAdapter.getItem(0);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity, returning to whatever is below it in the task.
        finish();
    }

    private class MyAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps position to live fragment; it is filled when the pager instantiates a page and
         * cleared when the pager destroys it.
         */
        private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A position other than 0 or 1 leaves currentFragment unchanged, so the previously
            // served fragment comes back.
            if(position==0){
                currentFragment = boltFuelAddFragment;
            }
            if(position==1){
                currentFragment = boltFuelHistoryFragment;
            }
            return currentFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored from saved state rather than one from getItem,
            // so the map records whichever fragment is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at two pages: add at 0, history at 1.
            return 2;
        }
    }
}
