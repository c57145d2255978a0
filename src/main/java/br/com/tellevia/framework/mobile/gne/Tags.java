package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

/**
 * A group of settings whose values are read and written by tag name.
 */
abstract class Tags {

	abstract char[] pesquisarTag(String tag) throws TelleviaException;

	abstract void inserirTag(String tag, String valor) throws TelleviaException;
}
