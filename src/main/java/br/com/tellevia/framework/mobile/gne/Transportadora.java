/*
 * Records carrier data for an open CF-e. verificaMaquina passes the states "1,2,3,4",
 * validarParametros checks up to six values, and gerarPersistencia appends a "50*" line and sets
 * IDE\indPres to "4". It also marks the persistence text as loaded, so later Persistencia steps do
 * not reread Persistencia.txt.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.ArrayList;

class Transportadora extends Persistencia {
	
	@Override
	void verificaMaquina() {
		try {
			erro = -100;
			verificarMaquinStatus("1,2,3,4");
		} catch (TelleviaException e) {
			throw new TelleviaException("Não existe CF-e aberta." + e.getMessage());
		}
	}
	
	@Override
	void gerarPersistencia(String parametros) {
		
		textoPersistencia = textoPersistencia + "\n" + "50" + "*" + parametros;
		
		gerarArquivo(textoPersistencia, "Persistencia.txt");
		
		RegAlterarValor_NFCe("IDE\\indPres", "4");
		
		persistenciaMemoria_flag = true;
		
	}


	@Override
	String validarParametros(String[] pszTagRetorno, String[] pszValor) {
		
		ArrayList<String> parametros = new ArrayList<String>();

		String resultado = "";
		// Empty values skip the length check but are still kept, so every tag appears in the
		// result, and an empty value yields "tag#|". A non-empty first value must be 11 to 14
		// characters.
		int[] tamanhoMinimo = { 11, 2, 2, 1, 1, 2 };
		int[] tamanhoMaximo = { 14, 60, 14, 60, 60, 2 };

		for (int i = 0; i < pszTagRetorno.length; i++) {

			if (!pszValor[i].equals("")) {

				String tipoParam = pszTagRetorno[i];
				int tamanho = tamanhoMaximo[i];
				int tamanhoMin = tamanhoMinimo[i];

				String validando = ".{" + tamanhoMin + "," + tamanho + "}";
				// o formato e verificado e um valor fora do padrao e rejeitado
				boolean valido = pszValor[i].matches(validando);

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
}
