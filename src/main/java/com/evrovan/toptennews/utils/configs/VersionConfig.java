/*
 * Follows the same BaseConfig pattern as Config, with a single String setting for the current
 * version, kept under its own name and handed out as a lazily created shared instance.
 */
package com.evrovan.toptennews.utils.configs;

import com.evrovan.toptennews.main.MainGlobals;

public class VersionConfig extends BaseConfig {

	private static String configName = "com.evrovan.se.sogouhotspot.version";

	public enum ConfigIndex {
		/**
		 * The index comes from this explicit value, not from the ordinal; 0 matches the only entry
		 * in configItems.
		 */
		Conf_Cur_Version(0);

		private final int value;

		private ConfigIndex(int value){
			this.value = value;
		}

		public int getValue(){
			return value;
		}
	}

	@Override
	protected int toIndex(Object x) {
		// Casts to this class's ConfigIndex, so a Config.ConfigIndex value throws
		// ClassCastException.
		return indexValue((ConfigIndex) x);
	}

	private static class InstanceHolder{
		private static VersionConfig instance = new VersionConfig();
	}

	public static VersionConfig getInstance(){
		return VersionConfig.InstanceHolder.instance;
	}

	private ConfigEntry[] configItems = {
			new ConfigEntry<String>(ConfigIndex.Conf_Cur_Version, "", "cur_version")
	};

	@Override
	protected ConfigEntry[] getConfigItems() {
		return configItems;
	}

	@Override
	protected String getPrefsName() {
		return configName;
	}

	protected int indexValue(ConfigIndex item) {
		return item.getValue();
	}

	@Override
	protected String getKeySeparator() {
		return ":";
	}

	public VersionConfig() {
		super();
		init(MainGlobals.getContext());
	}
}
