/*
 * Binds the shared JSON table loader to ResourceUrl rows and reports the table name
 * cfg_resource_url.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ResourceUrl;

public class ResourceUrlGen extends JsonTable<ResourceUrl>
{

	@Override
	public String getTableName() {
		return "cfg_resource_url";
	}

	@Override
	public ResourceUrl createItem() {
		return new ResourceUrl();
	}

}
