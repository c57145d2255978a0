/*
 * Records the totalization of a CF-e. verificaMaquina accepts only state "2", up to two tag/value
 * pairs are validated, and gerarPersistencia appends them as a line starting "20*" and sets
 * EstadoCFe to "3", which Pagar accepts. Unlike VendeItem and Pagar, the key has no counter, so
 * every totalization writes the same prefix.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.ArrayList;

class Totalizacao extends Persistencia {
	
	@Override
	void verificaMaquina() {
		
		try {
			verificarMaquinStatus("2");
		} catch (TelleviaException e) {
		 erro = -133;
			throw new TelleviaException("CF-e não em estado de venda, impossivel totalizar. "+e.getMessage());
		}
	}
	
	@Override
	void gerarPersistencia(String parametros) {
		
		textoPersistencia = textoPersistencia + "\n" + "20"+ "*"+parametros;

		gerarArquivo(textoPersistencia, "Persistencia.txt");
		
		RegAlterarValor_NFCe("CONFIGURACAO\\EstadoCFe", "3");
		
	}

	@Override
	String validarParametros(String[] pszTagRetorno, String[] pszValor) {
		
		ArrayList<String> parametros = new ArrayList<String>();

		String resultado = "";
		// The first value must be exactly two characters and the second one to fifteen, as
		// whole-string matches of ".{2,2}" and ".{1,15}". Unlike in Pagar and VendeItem,
		// pszTipoDescAcresc here also accepts the percent forms "D%" and "A%".
		int[] tamanhoMinimo = { 2, 1 };
		int[] tamanhoMaximo = { 2, 15 };

		for (int i = 0; i < pszTagRetorno.length; i++) {

			if (!pszValor[i].equals("")) {

				String tipoParam = pszTagRetorno[i];
				int tamanho = tamanhoMaximo[i];
				int tamanhoMin = tamanhoMinimo[i];

				String validando = ".{" + tamanhoMin + "," + tamanho + "}";
				boolean valido = pszValor[i].matches(validando);
		
				if (tipoParam.equals("pszTipoDescAcresc")) {
					if (!pszValor[i].equals("D$") && !pszValor[i].equals("A$") && !pszValor[i].equals("D%") && !pszValor[i].equals("A%")) {
						throw new TelleviaException("Parametro " + tipoParam + " com formatação inválida.");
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

}
