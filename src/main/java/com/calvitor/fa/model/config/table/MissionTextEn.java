/*
 * Adds nothing to MissionText and inherits all of its reading, writing and keying.
 */
package com.calvitor.fa.model.config.table;

public class MissionTextEn extends MissionText {

}
