/*
 * Concrete activity that supplies this app's R class for update resource lookups; create and
 * destroy just defer to BaseActivity.
 */
package com.belberio.stormfantasy;

import android.os.Bundle;

public class AppActivity extends BaseActivity {
	protected Class getUpdateResourceClass() {
	    return R.class;
	}
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
@Override
    public void onDestroy(){
        super.onDestroy();
    }
}
