/*
 * Template for steps that append one record to the persistence text. processar runs the state
 * check, validation, loading and writing in that order, so a bad state or bad input throws before
 * Persistencia.txt is read or rewritten.
 */
package br.com.tellevia.framework.mobile.gne;

import java.util.ArrayList;

abstract class Persistencia extends Utils {

	abstract void verificaMaquina();

	abstract String validarParametros(String[] pszTagRetorno, String[] pszValor);

	abstract void gerarPersistencia(String parametros);

	void verificarlerPersistencia(int contador) {

		ArrayList<String> linhas = new ArrayList<String>();

		// The first call loads the file. Later calls only advance contadorItens, since the text is
		// already held in memory.
		if (persistenciaMemoria_flag == false) {
			textoPersistencia = lerArquivoTexto("Persistencia.txt");
			lerPersistenciaPorLinha(linhas);

			if (contador != 0) {
				retornarNumProxItemPersistencia(linhas, contador);
			}
			persistenciaMemoria_flag = true;
		} else {
			contadorItens++;
		}

	}

	public void processar(String[] pszTagRetorno, String[] pszValor, int contador) {

		verificaMaquina();

		String parametro = validarParametros(pszTagRetorno, pszValor);

		try {
			verificarlerPersistencia(contador);
		} catch (Exception e) {
			// falha na leitura da persistencia e ignorada
		}

		gerarPersistencia(parametro);

	}
}
