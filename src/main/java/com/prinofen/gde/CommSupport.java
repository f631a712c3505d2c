package com.prinofen.gde;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;

/**
 * The communication status of a bean, and the error handler it reports to.
 */
public class CommSupport implements Serializable {
	static final long serialVersionUID = 1L;

	protected GraphicalObject bean;
	private boolean errorStatus;
	private String status;

	public CommSupport(GraphicalObject bean) {
		this.bean = bean;
	}

	public void setStatus(boolean errorStatus, String message) {
		this.errorStatus = errorStatus;
		this.status = message;
	}

	public String getStatus() {
		return status;
	}

	public boolean isErrorStatus() {
		return errorStatus;
	}

	/** The first BeanErrorHandler among the bean's parents, or null. */
	public BeanErrorHandler getErrorHandler() {
		for (Container c = ((Component)bean).getParent(); c != null; c = c.getParent()) {
			if (c instanceof BeanErrorHandler)
				return (BeanErrorHandler)c;
		}
		return null;
	}
}
