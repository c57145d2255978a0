/*
 * Records a payment on a totalized CF-e. verificaMaquina passes the states "3,4" to
 * verificarMaquinStatus, and validarParametros joins the non-empty values as "tag#value|".
 * gerarPersistencia then appends them under the key "3" plus contadorPagamento and rewrites
 * Persistencia.txt. The first payment moves EstadoCFe from "3", which Totalizacao sets, to "4";
 * later payments find "4" and leave it as it is.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.ArrayList;

class Pagar extends Persistencia {

	ConfiguracaoAuxiliar configuracaoAuxiliar = (ConfiguracaoAuxiliar) Objetos.getInstance(1);

	@Override
	void verificaMaquina() {
		try {
			verificarMaquinStatus("3,4");
		} catch (TelleviaException e) {
			erro = -134;
			throw new TelleviaException("CF-e não totalizado ou não em estado de pagamento. " + e.getMessage());
		}
	}

	@Override
	String validarParametros(String[] pszTagRetorno, String[] pszValor) {

		ArrayList<String> parametros = new ArrayList<String>();

		String resultado = "";
		// Limits are per position, so pair i is checked against entry i. That allows at most two
		// tags, with value lengths of 1 to 20 and 1 to 15. Empty values are dropped from the
		// result entirely.
		int[] tamanhoMinimo = {1, 1};
		int[] tamanhoMaximo = {20, 15};

		for (int i = 0; i < pszTagRetorno.length; i++) {

			if (!pszValor[i].equals("")) {

				String tipoParam = pszTagRetorno[i];
				int tamanho = tamanhoMaximo[i];
				int tamanhoMin = tamanhoMinimo[i];

				String validando = ".{" + tamanhoMin + "," + tamanho + "}";
				boolean valido = pszValor[i].matches(validando);

				if (tipoParam.equals("pszTipoDescAcresc")) {
					if (!pszValor[i].equals("D$")
							&& !pszValor[i].equals("A$")) {
						throw new TelleviaException(
								"Parametro " + tipoParam + " com formatação inválida.");
					}
				}

				if (valido) {
					parametros.add(tipoParam + "#" + pszValor[i] + "|");
				} else {
					throw new TelleviaException("Parametro " + tipoParam + " com formatação inválida.");
				}
			}

		}

		for (int i = 0; i < parametros.size(); i++) {
			resultado += parametros.get(i);
		}

		return resultado;
	}

	@Override
	void gerarPersistencia(String parametros) {

		textoPersistencia = textoPersistencia + "\n" + "3" + contadorPagamento + "*" + parametros;

		gerarArquivo(textoPersistencia, "Persistencia.txt");

		// Only the "3" to "4" move happens here. Any other state is left unchanged after the line
		// is written.
		if (configuracaoAuxiliar.getEstadoCFe().equals("3")) {
			RegAlterarValor_NFCe("CONFIGURACAO\\EstadoCFe", "4");
		}

	}
}
