/*
 * Adds nothing to LoadingTips and inherits all of its reading, writing and keying.
 */
package com.calvitor.fa.model.config.table;

public class LoadingTipsZh extends LoadingTips {

}
