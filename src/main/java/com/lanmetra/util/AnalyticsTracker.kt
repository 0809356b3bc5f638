/*
 * Sends app events to Firebase Analytics and Heap and registers a shared set of device and app
 * properties with both. Each public entry point returns at once when Session.analyticsEnabled is
 * false. trackEvent copies the caller's map and adds the current instance's session id and app
 * key. It then passes the same map to logToFirebase and logToHeap, and each converts and truncates
 * values in its own way. buildDefaultProperties supplies the user properties that initializeHeap
 * and setUserProperties register.
 */
package com.lanmetra.util

import android.os.Build
import android.os.Bundle
import com.heapanalytics.android.Heap
import com.heapanalytics.android.internal.HeapImpl
import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.thechurchapp.api.AppFeedManager
import java.util.HashMap
import java.util.Locale

object AnalyticsTracker {
    //region Internal Utils
    private fun logToFirebase(event: String, properties: HashMap<String, Any?>) {
        // Only String, Boolean, Int and Float values reach the bundle; nulls and other types are
        // dropped. Strings are cut to 100 characters, so a 150-character value keeps characters 0
        // to 99.
        val bundle = Bundle()
        for ((key, value) in properties) {
            when (value) {
                is String -> bundle.putString(key, value.substring(0, Math.min(100, value.length)))
                is Boolean -> bundle.putBoolean(key, value)
                is Int -> bundle.putInt(key, value)
                is Float -> bundle.putFloat(key, value)
            }
        }
        TheChurchApp.getFirebaseAnalytics().logEvent(event, bundle)
    }

    private fun buildDefaultProperties(): HashMap<String, String?> {
        val properties = HashMap<String, String?>()
        // With no root instance, root_appkey is stored as null.
        val root = ApplicationInstance.getRootInstance()
        properties["root_appkey"] = root?.appKey
        properties["app_version"] = "3.12.2"
        properties["device_language"] = Locale.getDefault().toString()
        properties["device_model"] = Build.MODEL
        properties["device_os"] = "Android"
        properties["device_os_version"] = Build.VERSION.RELEASE
        properties["device_resolution"] = ActivityUtils.getScreenResolution()
        properties["device_timezone_offset"] = ActivityUtils.getTimezoneOffset()
        properties["device_type"] = ActivityUtils.getDeviceType()
        properties["user_install_id"] = DimensUtils.getInstallId()
        // The key is added only when the feature is enabled, so when present its value is "1".
        val isAppUtility = AppFeedManager.isAppUtilityEnabled()
        if (isAppUtility)
            properties["app_debug_apputility"] = if (isAppUtility) "1" else "0"

        return properties
    }

    private fun logToHeap(event: String, properties: HashMap<String, Any?>) {
        val heapProperties = HashMap<String, String>()
        for ((key, value1) in properties) {
            // Every value goes through toString, so a null becomes the text "null" instead of
            // being dropped as on the Firebase path. Each value is then cut to 1024 characters.
            val value = value1.toString()
            heapProperties[key] = value.substring(0, Math.min(1024, value.length))
        }
        Heap.track(event, heapProperties)
    }
    //endregion

    /** Sets up Heap analytics with the root instance's app id.  */
    fun initializeHeap() {
        if (!Session.analyticsEnabled) return
        val instance = ApplicationInstance.getRootInstance()
        val heapApi = instance.heapAppId
        // Heap is set up only when the root instance has a non-empty app id; otherwise no default
        // properties are sent either.
        if (StringUtils2.isNotEmpty(heapApi)) {
            val context = TheChurchApp.getAppContext()
            // Heap's Gradle plugin does not run in this build; the click capture it would add
            // (HeapInternal.captureClick) is already in the code, so its build checks are skipped.
            HeapImpl.skipInstrumentorChecks = true
            Heap.init(context.applicationContext, heapApi, false)
            // Default properties are attached once, right after init.
            Heap.addUserProperties(buildDefaultProperties())
        }
    }

    fun trackEvent(event: String, properties: HashMap<String, Any>?) {
        if (!Session.analyticsEnabled) return

        @Suppress("UNCHECKED_CAST")
        val properties = (properties?.clone() ?: HashMap<String, Any?>()) as HashMap<String, Any?>
        // A missing current instance yields empty strings, so both keys are present in every
        // tracked event.
        properties["session_id"] = ApplicationInstance.getCurrentInstance()?.sessionId ?: ""
        properties["active_appkey"] = ApplicationInstance.getCurrentInstance()?.appKey ?: ""

        logToFirebase(event, properties)
        logToHeap(event, properties)
    }

    /**
     * Sets the default properties as Firebase user properties.
     */
    fun setUserProperties() {
        if (!Session.analyticsEnabled) return

        val properties = buildDefaultProperties()

        val firebaseAnalytics = TheChurchApp.getFirebaseAnalytics()
        // Null values, such as a missing root app key, are handed to Firebase unchanged.
        for ((key, value) in properties) {
            firebaseAnalytics.setUserProperty(key, value)
        }
    }
}
