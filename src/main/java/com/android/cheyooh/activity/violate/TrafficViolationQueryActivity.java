/*
 * Hosts one violation-query page per city for a single car in a ViewPager, titled with the plate
 * number, with a summary line above the pages. Each page gets its city and index as fragment
 * arguments and later reports its totals through setWzInfoAtPos. Those totals are stored per
 * index, and the summary is redrawn when a page is selected. An edited car that comes back through
 * onActivityResult replaces the held car before the fragments see the result.
 */
package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.fragment.violate.WzQueryByCityFragment;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.ArrayList;

/**
 * 一辆车的违章查询：每个查询城市一页 WzQueryByCityFragment，标题为车牌号，
 * 上方显示当前城市的违章条数、罚款和扣分。
 */
public class TrafficViolationQueryActivity extends FragmentActivity implements TitleBarLayout.TitleBarListener {
    public static final String EXTRA_CAR = "car";
    public static final String EXTRA_CITIES = "query_cities";

    /**
     * Public flag that turns true in onDestroy and is never reset.
     */
    public boolean isDestroyed = false;
    private UserCarInfo mCarInfo;
    private ArrayList<CityMuchModels.City> mCities;
    private TitleBarLayout mTitleBar;
    private ViewPager mViewPager;
    private TextView mSummary;
    // 每页的 {条数, 罚款, 扣分}，未查询到时为 null
    private int[][] mWzInfo;
    private String mTmbSite;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_query);
        mCarInfo = (UserCarInfo) getIntent().getSerializableExtra(EXTRA_CAR);
        mCities = (ArrayList<CityMuchModels.City>) getIntent().getSerializableExtra(EXTRA_CITIES);
        // A missing city list becomes empty, giving a pager with no pages and a cleared summary.
        if (mCities == null) {
            mCities = new ArrayList<CityMuchModels.City>();
        }
        // One slot per city, each null until that page reports; the outer length sets which
        // positions setWzInfoAtPos accepts.
        mWzInfo = new int[mCities.size()][];

        mTitleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        mTitleBar.setTitleBarListener(this);
        mTitleBar.setTitleText(mCarInfo.getLpn());
        mSummary = (TextView) findViewById(R.id.wz_query_summary);

        mViewPager = (ViewPager) findViewById(R.id.wz_query_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter 会给当前页 setUserVisibleHint(true)，其他页 false
                Bundle args = new Bundle();
                // City and position travel as arguments, so the fragment finds them again if the
                // system recreates it.
                args.putSerializable(WzQueryByCityFragment.CURRENT_FRAG_CITY, mCities.get(position));
                args.putInt(WzQueryByCityFragment.CURRENT_FRAG_POSITION, position);
                WzQueryByCityFragment fragment = new WzQueryByCityFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return mCities.size();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSummary(position);
            }
        });
        // ViewPager does not fire onPageSelected for the first page, so the initial summary is
        // drawn here; with no cities it clears the text.
        showSummary(0);
    }

    public UserCarInfo getCarInfo() {
        return mCarInfo;
    }

    /**
     * 某一页（城市）查询到的违章条数、罚款和扣分
     */
    public void setWzInfoAtPos(int position, int count, int penalty, int points) {
        // Reports for unknown positions are dropped, e.g. position 3 when only 3 cities exist.
        if (position < 0 || position >= mWzInfo.length) {
            return;
        }
        mWzInfo[position] = new int[]{count, penalty, points};
        // Totals for an off-screen page are only stored and appear once that page is selected; a
        // repeat report replaces the earlier totals.
        if (position == mViewPager.getCurrentItem()) {
            showSummary(position);
        }
    }

    /**
     * A position past the list clears the text, a page without totals shows just the city name,
     * and otherwise the name is shown with count, fine and points, e.g. {2, 200, 6}.
     */
    private void showSummary(int position) {
        if (position >= mCities.size()) {
            mSummary.setText(null);
        } else if (mWzInfo[position] == null) {
            mSummary.setText(mCities.get(position).getName());
        } else {
            mSummary.setText(getString(R.string.violation_summary, mCities.get(position).getName(),
                    mWzInfo[position][0], mWzInfo[position][1], mWzInfo[position][2]));
        }
    }

    /**
     * 查询成功过：返回时让上一界面刷新车辆列表
     */
    public void setCanBackUpdate() {
        setResult(RESULT_OK);
    }

    public void setTmbSite(String tmbSite) {
        mTmbSite = tmbSite;
    }

    /**
     * 标题栏右侧显示交管局网站入口
     */
    public void addNavigationTmbSite() {
        mTitleBar.setActionText(getString(R.string.violation_tmb_site));
    }

    public void removeNavigationTmbSite() {
        mTitleBar.setActionText(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 修改车辆返回的新车辆信息供之后的查询使用，再交给发起的页面
        if (resultCode == RESULT_OK && data != null && data.hasExtra(WzQueryByCityFragment.EXTRA_KEY_USER_CAR)) {
            // Replacing mCarInfo before calling super means a fragment handling the same result
            // already gets the edited car from getCarInfo.
            mCarInfo = (UserCarInfo) data.getSerializableExtra(WzQueryByCityFragment.EXTRA_KEY_USER_CAR);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onActionClick() {
        // The action does nothing until a non-empty site has been given through setTmbSite.
        if (!TextUtils.isEmpty(mTmbSite)) {
            ActivityUtil.gotoActivitys(this, mTmbSite, null);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onNaviItemClick(int position) {
    }
}
