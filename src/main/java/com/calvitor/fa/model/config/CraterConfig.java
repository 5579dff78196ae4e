/*
 * Wraps a crater mask model; when parsed from a stream, the loaded mask is flipped across its full
 * extent before use.
 */
package com.calvitor.fa.model.config;

import java.io.IOException;
import java.io.InputStream;

public class CraterConfig {
	
	
	public MapModel _craterMapModel;
	
	public CraterConfig(InputStream dataFile) throws IOException {
		_craterMapModel = MapModel.getMapModelFromData(dataFile);
		// Covers rows 0 to height and columns 0 to width, the whole mask; the stream must not be
		// null, since the model is dereferenced here.
		_craterMapModel._transparentSet.flip(0, _craterMapModel.getHeight(), 0, _craterMapModel.getWidth());
	}
	
	public CraterConfig(MapModel craterMapModel) {
		_craterMapModel = craterMapModel;
	}

}
