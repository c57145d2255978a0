/*
 * Handles the CF-e opening step. verificaMaquina admits only machine statuses 0, 5 or 6.
 * gerarPersistencia stores the returned text with a "00*" prefix in Persistencia.txt and sets
 * CONFIGURACAO\EstadoCFe to 1. validarParametros length-checks the parameters and joins them as
 * name#value| pairs.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.ArrayList;

class Abertura extends Persistencia {


    @Override
    void verificaMaquina() {

        try {
            this.verificarMaquinStatus("0,5,6");
        } catch (TelleviaException ep) {
            throw new TelleviaException("CF-e não em estado de abertura." + ep.getMessage());
        }

    }

    @Override
    void gerarPersistencia(String retorno) {
        textoPersistencia = "00*" + retorno;
        gerarArquivo(textoPersistencia, "Persistencia.txt");
        RegAlterarValor_NFCe("CONFIGURACAO\\EstadoCFe", "1");
        persistenciaMemoria_flag = true;
    }

    @Override
    String validarParametros(String[] nomeParam, String[] param) {
        
    	ArrayList<String> listaAuxParam = new ArrayList<String>();
        
        // Limits are read by parameter position, so nomeParam must follow this order. Index 1, for
        // example, allows 2 to 60 characters through ".{2,60}", while positions 0, 5, 7 and 8 need
        // exact lengths.
        int[] tamanhoMaior  = {11, 60, 60, 60, 60, 7, 60, 2, 8};
        int[] tamanhoMenor  = {11,  2,  2,  1,  1, 7,  2, 2, 8};
        for(int i = 0; i < nomeParam.length; i++){
            if(!param[i].equals("")){
                String nomeAux    = nomeParam[i];
                int tamanhoMaximo = tamanhoMaior[i];
                String regex      = ".{"+tamanhoMenor[i]+","+tamanhoMaximo+"}";

                boolean formatoValido = param[i].matches(regex);
                // pszCPF and pszCEP skip the length check. They are parsed as a long and
                // zero-padded to their position's maximum, e.g. "123" at width 11 becomes
                // "00000000123"; non-digits throw NumberFormatException.
                if(nomeAux.equals("pszCPF") || nomeAux.equals("pszCEP")){
                    param[i] = String.format("%"+tamanhoMaximo+"d", Long.valueOf(String.valueOf(param[i]))).replace(" ","0");
                } else {
                    if (formatoValido == false) {
                        throw new TelleviaException("Parametro"+nomeParam[i]+" com formatação inválida.");
                    }
                }
            }
            listaAuxParam.add(param[i]);
        }
        String conteudo = "";
        for(int i = 0; i < listaAuxParam.size(); i++){
            // Empty values are kept, e.g. names a and b with values x and "" give "a#x|b#|".
            conteudo += nomeParam[i] + "#" + listaAuxParam.get(i) + "|";
        }
        return conteudo;

    }
}
