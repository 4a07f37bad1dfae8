package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个机型及其品牌
 */
public class Model implements Serializable {

	private static final long serialVersionUID = 1L;

	private int modelId;
	private String name;
	private Brand brand;

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}
}
