// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad service is not
// rebuilt. The banner is an empty view that keeps the request it was given; nothing is fetched.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        View(context, attrs) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var request: AdRequest? = null

    fun loadAd(request: AdRequest) {
        this.request = request
    }
}

class AdSize private constructor() {
    companion object {
        @JvmField val SMART_BANNER = AdSize()
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

object MobileAds {
    /**
     * Does nothing here, unlike the SDK, which starts its initialization.
     */
    fun initialize(context: Context, applicationCode: String) {}
}
