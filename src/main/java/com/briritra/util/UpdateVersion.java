/*
 * A mutable pair of strings: an app version and a configuration version. The no-argument
 * constructor leaves both null until they are set.
 */
package com.briritra.util;

public class UpdateVersion {
	private String apkVersion;
	private String configVersion;

	public UpdateVersion(String apkVersion, String configVersion) {
		super();
		this.apkVersion = apkVersion;
		this.configVersion = configVersion;
	}

	public UpdateVersion() {
		super();
	}

	public String getApk_version() {
		return apkVersion;
	}

	public void setApk_version(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getConfig_version() {
		return configVersion;
	}

	public void setConfig_version(String configVersion) {
		this.configVersion = configVersion;
	}

}
