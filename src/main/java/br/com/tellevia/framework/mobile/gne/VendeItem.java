/*
 * Records one sold item. verificaMaquina passes the states "1,2", the tag/value pairs are checked
 * and joined as "tag#value|", and gerarPersistencia appends them under the key "1" plus
 * contadorItens, so item 3 gives "13*". The first item moves EstadoCFe from "1" to "2", which
 * Totalizacao accepts. The in-memory flag makes the next processar call advance contadorItens
 * instead of reloading the file.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.ArrayList;

class VendeItem extends Persistencia {

	ConfiguracaoAuxiliar configuracaoAuxiliar = (ConfiguracaoAuxiliar) Objetos.getInstance(1);

	@Override
	void verificaMaquina() {
		try {
			verificarMaquinStatus("1,2");
		} catch (TelleviaException e) {
			erro = 132;
			throw new TelleviaException("CF-e não em estado de venda ou CF-e não aberto." + e.getMessage());
		}

	}

	@Override
	String validarParametros(String[] pszTagRetorno, String[] pszValor) {

		ArrayList<String> parametros = new ArrayList<String>();

		String resultado = "";
		int[] tamanhoMinimo = { 1, 1, 1, 2, 0, 1, 1, 1 };
		int[] tamanhoMaximo = { 5, 15, 15, 2, 15, 60, 6, 120 };

		for (int i = 0; i < pszTagRetorno.length; i++) {

			// The check is keyed on the tag name, not the value: entries with an empty name are
			// added without any check. Position 4, with minimum 0, is the only one that allows an
			// empty value.
			if (!pszTagRetorno[i].equals("")) {

				String tipoParam = pszTagRetorno[i];
				int tamanho = tamanhoMaximo[i];
				int tamanhoMin = tamanhoMinimo[i];

				String validando = ".{" + tamanhoMin + "," + tamanho + "}";
				boolean valido = pszValor[i].matches(validando);

				if (tipoParam.equals("pszTipoDescAcresc")) {
					if (!pszValor[i].equals("D$") && !pszValor[i].equals("A$")) {
						throw new TelleviaException("Parametro " + tipoParam + " com formatação inválida.");
					}
				}

				if (!valido) {
					throw new TelleviaException("Parametro " + tipoParam + " com formatação inválida.");
				}
			}

			parametros.add(pszValor[i]);

		}

		for (int i = 0; i < parametros.size(); i++) {
			resultado += "" + pszTagRetorno[i] + "#" + parametros.get(i) + "|";
		}

		return resultado;
	}

	@Override
	void gerarPersistencia(String parametros) {

		// gerar persistencia do counter item;
		textoPersistencia = textoPersistencia + "\n" + "1" + contadorItens + "*" + parametros;

		gerarArquivo(textoPersistencia, "Persistencia.txt");

		if (configuracaoAuxiliar.getEstadoCFe().equals("1")) {
			RegAlterarValor_NFCe("CONFIGURACAO\\EstadoCFe", "2");
		}

		persistenciaMemoria_flag = true;

	}

}
