/*
 * Produces one filled AdReportData per collect call for ad reporting.
 */
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.plugin.b.AdReportData;

/**
 * 数据源接口
 */
public interface DataSource {
    AdReportData collect();
}
