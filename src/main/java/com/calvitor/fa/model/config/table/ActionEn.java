/*
 * A separate type with no members; it inherits all of Action's mapping and key.
 */
package com.calvitor.fa.model.config.table;

public class ActionEn extends Action{}
