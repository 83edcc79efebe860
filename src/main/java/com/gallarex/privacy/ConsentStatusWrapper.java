/*
 * Lists five consent states as plain constants, with no fields or behaviour.
 */
package com.gallarex.privacy;

public enum ConsentStatusWrapper {
    NOT_REQUIRED, GRANTED, DECLINED, PROMPT, FAIL
}
