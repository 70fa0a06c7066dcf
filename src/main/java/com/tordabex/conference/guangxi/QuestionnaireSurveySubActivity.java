/*
 * Activity that only calls the BaseActivity onCreate and sets no content view.
 */
package com.tordabex.conference.guangxi;

import android.os.Bundle;

public class QuestionnaireSurveySubActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
