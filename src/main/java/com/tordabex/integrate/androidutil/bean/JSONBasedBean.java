package com.tordabex.integrate.androidutil.bean;

/**
 * 基于json的Bean
 * 
 */
public interface JSONBasedBean {
}
