/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.lanvadex.conference.pojo;

public class OptionPojo {
}
