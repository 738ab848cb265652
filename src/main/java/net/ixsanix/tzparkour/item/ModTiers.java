/*
 * Declares an empty ModTiers class with no fields or methods.
 */
package net.ixsanix.tzparkour.item;

public class ModTiers{

}
