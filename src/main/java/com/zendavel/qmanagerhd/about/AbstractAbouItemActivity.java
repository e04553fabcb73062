/*
 * Base for about sub-pages built on the shared toolbar activity. Subclasses give a layout id and a
 * title id, and onCreate applies the title only after super.onCreate has run, skipping it when
 * mActionBar is null. The feedback menu item sends the issue-report mail through
 * AboutQmangerHD.sendFeedbackMail; other items go to the base class.
 */
package com.zendavel.qmanagerhd.about;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zendavel.qmanager.R;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

public abstract class AbstractAbouItemActivity extends QBU_Toolbar {
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setHomeButtonEnabled(true);
			mActionBar.setTitle(getTitleId());
		}
	}
	
	@Override
	protected int getIdMainContentLayout() {
		return getContentLayoutId();
	}

	protected abstract int getContentLayoutId();
	protected abstract int getTitleId();
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about_page_menu, menu);
        return super.onCreateOptionsMenu(menu);
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret=true;
        switch (item.getItemId()) {
            case R.id.feedback:
            	AboutQmangerHD.sendFeedbackMail(this);
                break;
            default:ret=super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
