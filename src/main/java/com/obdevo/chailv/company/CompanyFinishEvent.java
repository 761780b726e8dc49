/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package com.obdevo.chailv.company;

public class CompanyFinishEvent {
}
