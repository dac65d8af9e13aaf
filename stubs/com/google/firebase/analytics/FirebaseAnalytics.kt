// Stand-in for Firebase Analytics (no registry here serves it): logEvent writes each event and
// its parameters to the Android log under the tag "FirebaseAnalytics" instead of sending it.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    fun logEvent(name: String, params: Bundle) {
        Log.i("FirebaseAnalytics", "$name " + params.keySet().sorted().joinToString { "$it=${params.getString(it)}" })
    }

    object Event {
        const val SELECT_ITEM = "select_item"
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
    }
}
