/*
 * Adds nothing to Name and reuses its fields, layouts and key.
 */
package com.calvitor.fa.model.config.table;

public class NameEn extends Name {
}
