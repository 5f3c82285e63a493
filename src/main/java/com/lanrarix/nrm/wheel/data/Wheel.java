/*
 * Element type of the news list; declares no members beyond its parent's.
 */
package com.lanrarix.nrm.wheel.data;

import com.lanrarix.nrm.wheel.NrmDataTransferObject;

public class Wheel extends NrmDataTransferObject {
}
