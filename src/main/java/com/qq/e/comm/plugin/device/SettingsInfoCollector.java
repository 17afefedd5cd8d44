/*
 * Wraps another DataSource and adds security-state fields to its result. Each of six state checks
 * runs only when its SM setting is 1; an absent setting reads as 0 and skips that check. The app
 * lists and the security app flag are filled on every call.
 */
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.plugin.b.AdReportData;
import com.qq.e.comm.plugin.security.DeviceInfo;

/**
 * 各类管理参数相关的数据采集器，从SM获取配置数据
 */
public class SettingsInfoCollector implements DataSource {

    DataSource dataSource;

    /**
     * 新建SettingsInfoCollector
     * @param ds
     */
    public SettingsInfoCollector(DataSource ds) {
        this.dataSource = ds;
    }

    @Override
    public AdReportData collect() {
        AdReportData reportData = dataSource.collect();
        SM sm = GDTADManager.getInstance().getSM();
        // Fields for skipped checks keep whatever the wrapped source set.
        if (sm.getInteger("smCheck",0) == 1) {
            reportData.smState = String.valueOf(DeviceInfo.getSmState());
        }
        if (sm.getInteger("inCheck",0) == 1) {
            reportData.inState = String.valueOf(DeviceInfo.getInState());
        }
        if (sm.getInteger("pcsCheck",0) == 1) {
            reportData.pcsState = String.valueOf(DeviceInfo.getPcsState());
        }
        if (sm.getInteger("seCheck",0) == 1) {
            // Only the second element of the returned pair is reported.
            reportData.seState = String.valueOf(DeviceInfo.getSeState().second);
        }
        if (sm.getInteger("doCheck",0) == 1) {
            reportData.doState = String.valueOf(DeviceInfo.getDoState());
        }
        if (sm.getInteger("acCheck",0) == 1) {
            reportData.acState = String.valueOf(DeviceInfo.getAcState());
        }
        // Fixed value, written regardless of any sensor state.
        reportData.sensorListenerCount = "2";
        reportData.safeApps = DeviceInfo.getSafeApps();
        reportData.dangerousApps = DeviceInfo.getDangerousApps();
        reportData.securityAppFlag = String.valueOf(DeviceInfo.getSecurityAppState());
        return reportData;
    }
}
