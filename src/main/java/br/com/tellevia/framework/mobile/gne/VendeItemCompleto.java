package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

/**
 * An item sale that carries its own NCM and CFOP (positions 6 and 7); either may be empty, and then
 * the values of the settings file are used when the XML is built.
 */
class VendeItemCompleto extends VendeItem {

	@Override
	String validarParametros(String[] pszTagRetorno, String[] pszValor) {

		String resultado = "";
		int[] tamanhoMinimo = { 1, 1, 1, 2, 0, 1, 0, 0, 1, 1 };
		int[] tamanhoMaximo = { 5, 15, 15, 2, 15, 60, 8, 4, 6, 120 };

		for (int i = 0; i < pszTagRetorno.length; i++) {

			if (!pszTagRetorno[i].equals("")) {

				String tipoParam = pszTagRetorno[i];

				if (tipoParam.equals("pszTipoDescAcresc") && !pszValor[i].equals("D$") && !pszValor[i].equals("A$"))
					throw new TelleviaException("Parametro " + tipoParam + " com formatação inválida.");

				if (!pszValor[i].matches(".{" + tamanhoMinimo[i] + "," + tamanhoMaximo[i] + "}"))
					throw new TelleviaException("Parametro " + tipoParam + " com formatação inválida.");
			}

			resultado += "" + pszTagRetorno[i] + "#" + pszValor[i] + "|";
		}

		return resultado;
	}
}
