/*
 * Base for DOM parsers: setContentHandler stores the document, parse reads it, and getResult
 * returns the output.
 */
package com.lanmenex.lanmenex.parsing;

import org.w3c.dom.Document;

public abstract class BaseParser {
	protected Document dom;

	public abstract void parse();

	public abstract Object getResult();

	public void setContentHandler(Document dom) {
		this.dom = dom;
	}
}
