/*
 * Pages a list of Tutorial entries in a ViewPager: each position gets a new SliderTutorialFragment
 * built from that entry, and the page indicator shows the same crumb drawable for every page.
 */
package com.fenvitix.vivoguiadamamae.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.ui.fragment.SliderTutorialFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class TutorialAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

	private List<Tutorial> listTutorials;
	private Context context;

	public TutorialAdapter(Context context, FragmentManager fm, List<Tutorial> listTutorials) {
		super(fm);
		this.context=context;
		this.listTutorials = listTutorials;
	}

	@Override
	public Fragment getItem(int position) {

		return SliderTutorialFragment.newInstance(listTutorials.get(position));
	}

	@Override
	public int getCount() {
		// The page count is the list size, so getItem's position always falls within the list.
		return listTutorials.size();
	}

	@Override
	public int getIconResId(int index) {

		return R.drawable.crumb;
	}


}
