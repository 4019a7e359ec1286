package net.tordavan.app.hyw.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Root of the beans: Serializable (beans travel in Bundles) and one shared Gson for every parse.
 */
public class DpBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public static Gson gson = new Gson();

	public DpBase() {

	}
}
