/*
 * A component that adds nothing to the inherited outer attributes and returns an empty string when
 * there are none.
 */
package org.dravobex.zk.diagram.components;

import org.zkoss.zk.ui.HtmlBasedComponent;

public class Canvas extends HtmlBasedComponent {
    private static final long serialVersionUID = 8478445640258699100L;

	public String getOuterAttrs() {
		String attrs = super.getOuterAttrs();

		StringBuffer sb = new StringBuffer(64);
		if (attrs != null) {
			sb.append(attrs);
		}

		return sb.toString();
	}

}
