package com.obdevo.chailv.traveller.activity

import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1
import java.util.function.Consumer

/**
 * Stateless singleton whose accept ignores its argument, so null certificates are accepted without
 * error.
 */
internal object UseTravellerActivityReplacePrepareParamClosure : Consumer<TravellerCertificates_V1?> {
    // Certificates are passed through without any action
    override fun accept(certificates: TravellerCertificates_V1?) {
    }

}
