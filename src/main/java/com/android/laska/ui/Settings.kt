package com.android.laska.ui

import android.os.Bundle
import android.preference.PreferenceActivity
import com.android.laska.R

/**
 * Edits the nickname and the difficulty that LaskaActivity.loadSettings reads, under the same keys.
 */
class Settings : PreferenceActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.settings)
    }

}
