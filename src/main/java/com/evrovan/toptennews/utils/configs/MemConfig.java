/*
 * Holds a few runtime settings in memory only. A static array of entries, indexed by each
 * MemConfigIndex ordinal, keeps a typed default and an optional set value, and nothing is written
 * to storage.
 */
package com.evrovan.toptennews.utils.configs;

import java.net.Proxy;

public class MemConfig {
	
	public enum MemConfigIndex {
		ToutiaoViaProxy,
		ToutiaoProxyAddr, //Format :  xx.xx.xx.xx
		ToutiaoProxyPort,
		ToutiaoProxyType,

		ContentExpChannel,
		DuringFirstStart,
		PlayOnMobileNetwork
	}
	
	private static MemConfig instance;
	
	/**
	 * Created on the first call; items is static, so every instance sees the same values.
	 */
	public static MemConfig getInstance(){
		if(instance == null){
			instance = new MemConfig();
		}
		return instance;
	}
	
	private static class MemConfigEntry<T> {
		private MemConfigIndex key;
		private T value;
		private T defaultValue;
		MemConfigEntry(MemConfigIndex key, T defaultValue){
			this.key = key;			
			this.defaultValue = defaultValue;
		}
		public void setValue(T value) {
			this.value = value;			
		}
		public T getValue(){
			// An entry reports its default until a setter stores a value.
			return value == null ? defaultValue : value;
		}
	}
	
	/**
	 * The order must match MemConfigIndex because every accessor indexes by ordinal; the proxy
	 * type is stored as an int ordinal.
	 */
	private static MemConfigEntry[] items = {
			new MemConfigEntry<Boolean>(MemConfigIndex.ToutiaoViaProxy, false),
			new MemConfigEntry<String>(MemConfigIndex.ToutiaoProxyAddr, "203.0.113.10"),
			new MemConfigEntry<Integer>(MemConfigIndex.ToutiaoProxyPort, 9999),
			new MemConfigEntry<Integer>(MemConfigIndex.ToutiaoProxyType, Proxy.Type.HTTP.ordinal()),

			new MemConfigEntry<Integer>(MemConfigIndex.ContentExpChannel, 1000),
			new MemConfigEntry<Boolean>(MemConfigIndex.DuringFirstStart, false),
			new MemConfigEntry<Boolean>(MemConfigIndex.PlayOnMobileNetwork, false),
	};
	
	@SuppressWarnings("unchecked")
	public void setInt(MemConfigIndex index, int value){
		// Runs only when assertions are enabled; otherwise a bad index throws
		// ArrayIndexOutOfBoundsException on the next line.
		assert(items.length > index.ordinal());
		items[index.ordinal()].setValue(value);
	}
	
	public int getInt(MemConfigIndex index){
		// Casts the stored value, so reading a Boolean or String entry here throws
		// ClassCastException.
		return (Integer) items[index.ordinal()].getValue();
	}
	
	@SuppressWarnings("unchecked")
	public void setBoolean(MemConfigIndex index, boolean value){
		assert(items.length > index.ordinal());
		items[index.ordinal()].setValue(value);
	}
	
	public boolean getBoolean(MemConfigIndex index){
		return (Boolean) items[index.ordinal()].getValue();
	}

	public String getString(MemConfigIndex index) {
		return (String) items[index.ordinal()].getValue();
	}
}
