/*
 * A separate type with no members of its own; all mapping and the key come from Errorcode.
 */
package com.calvitor.fa.model.config.table;

public class ErrorcodeZh extends Errorcode{}
