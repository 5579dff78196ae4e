/*
 * Wraps one bullet trajectory mask model, either parsed from a stream or handed in ready-made.
 */
package com.calvitor.fa.model.config;

import java.io.IOException;
import java.io.InputStream;

// 子弹弹道准备完毕的数据
public class BulletConfig {
	
	// 子弹弹道地图搞数据模型
	public MapModel _bulletMapModel;
	
	// 构造函数，传入所需参数
	public BulletConfig(InputStream dataFile) throws IOException {
		// A null stream makes the factory return null, leaving the model null.
		_bulletMapModel = MapModel.getMapModelFromData(dataFile);
	}
	
	public BulletConfig(MapModel bulletMapModel) {
		_bulletMapModel = bulletMapModel;
	}

}
