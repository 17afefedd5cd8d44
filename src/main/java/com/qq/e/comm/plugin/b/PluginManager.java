/*
 * An enum with a single constant, passed to PluginLoader.load as its manager argument.
 */
package com.qq.e.comm.plugin.b;

/**
 * 插件管理器
 */
public enum PluginManager {
    DEFAULT
}
