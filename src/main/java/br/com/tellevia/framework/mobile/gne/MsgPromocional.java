/*
 * Stores two string values, read and written under the capitalised names "Imprimir" and "Titulo";
 * pesquisarTag returns a stored value as a char array.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class MsgPromocional extends Tags {
	
	/**
	 * Unlike the other helpers, the fields are private, and their accessors and overrides have
	 * package access only.
	 */
	private String imprimir;
	private String titulo;
	
	/**
	 * Lower-case "imprimir" or "titulo" is rejected with TelleviaException. An unset value throws
	 * NullPointerException at toCharArray.
	 */
	@Override
	char[] pesquisarTag(String tag) throws TelleviaException {
		String valor;
		if (tag.equals("Imprimir")) {
			valor = getImprimir();
		} else if (tag.equals("Titulo")) {
			valor = getTitulo();
		} else {
			throw new TelleviaException("Tag não encontrada em <MSGPROMOCIONAL>");
		}
		return valor.toCharArray();
	}

	/**
	 * Accepts the same two capitalised names; a null valor is stored and fails later at
	 * toCharArray.
	 */
	@Override
	void inserirTag(String tag, String valor) throws TelleviaException {
		if (tag.equals("Imprimir")) {
			setImprimir(valor);
		} else if (tag.equals("Titulo")) {
			setTitulo(valor);
		} else {
			throw new TelleviaException("Tag não encontrada em <MSGPROMOCIONAL>");
		}
	}
	
	String getImprimir() {
		return imprimir;
	}
	void setImprimir(String imprimir) {
		this.imprimir = imprimir;
	}
	String getTitulo() {
		return titulo;
	}
	void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
