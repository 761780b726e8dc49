/*
 * Contract states for Agent, which parcels them by ordinal position.
 */
package com.obdevo.chailv.approval

enum class AgentState {
    VALID,
    WAITING_FOR_COMFRIMATION
}
