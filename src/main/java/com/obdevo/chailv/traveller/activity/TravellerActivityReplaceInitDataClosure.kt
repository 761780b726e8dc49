/*
 * Reuses AllCapTransformationMethod unchanged; the internal constructor allows creation only
 * inside this module.
 */
package com.obdevo.chailv.traveller.activity

import com.obdevo.chailv.view.AllCapTransformationMethod

class TravellerActivityReplaceInitDataClosure internal constructor() : AllCapTransformationMethod()
