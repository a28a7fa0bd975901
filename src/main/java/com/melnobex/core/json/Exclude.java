/*
 * Marker annotation with no members, usable only inside this package.
 */
package com.melnobex.core.json;

@interface Exclude {

}
