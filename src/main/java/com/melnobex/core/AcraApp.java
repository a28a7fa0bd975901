/*
 * Application subclass that turns on ACRA crash reporting when the process starts. Reports are
 * sent as JSON by HTTP PUT and contain only the fields listed in customReportContent.
 */
package com.melnobex.core;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
		formUri = "acra", // will not be used
		reportType = org.acra.sender.HttpSender.Type.JSON,
		httpMethod = org.acra.sender.HttpSender.Method.PUT,
		formUriBasicAuthLogin="YOUR_LOGIN",
		formUriBasicAuthPassword ="YOUR_PASSWORD",
		customReportContent = { ReportField.REPORT_ID, ReportField.DEVICE_ID, ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.PACKAGE_NAME, ReportField.BRAND, ReportField.PRODUCT, ReportField.ANDROID_VERSION,
			   ReportField.STACK_TRACE, ReportField.USER_CRASH_DATE, ReportField.LOGCAT },
		formKey = "",
		socketTimeout = 300000
		)
public class AcraApp extends Application {

	public void onCreate() {
		super.onCreate();
		// The following line triggers the initialization of ACRA
		ACRA.init(this);
		// Runs after ACRA.init and replaces the placeholder formUri from the annotation with a URL
		// built from the acra_name string resource.
		ACRA.getConfig().setFormUri("https://crash-reports.example/acra-"+getString(R.string.acra_name)+"/_design/acra-storage/_update/report");
	}

}
