/*
 * A single-player stage controller that adds nothing to the base behaviour.
 */
package com.calvitor.fa.application.map.stage.controller;

public class SinglePlayStageController extends BasePlayStageController {
}
