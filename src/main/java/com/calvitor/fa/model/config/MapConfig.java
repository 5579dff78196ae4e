/*
 * Holds raw transparent and destroy map byte arrays; the constructor stores the given array
 * references without copying them.
 */
package com.calvitor.fa.model.config;

/**
 * 地图配置信息
 */
public class MapConfig {

    // 地图数据遮罩
    public byte[] _transparentData;

    // 地图地图摧毁地表数据
    public byte[] _destoryData;

    public MapConfig(byte[] transparentData, byte[] destoryData) {
        _transparentData = transparentData;
        _destoryData = destoryData;
    }
}
