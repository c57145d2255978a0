package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies and removes item discounts by rewriting item text inside Persistencia.txt in place.
 * Every failure sets erro before it throws.
 */
class Descontos
extends Processos {

    Descontos()
    {
    }

    @Override
    void substituirTag(String tipoDesconto, String desconto)
    {
        String persistencia = lerArquivoTexto("Persistencia.txt");
        // tipoDesconto goes into the pattern unescaped, so regex metacharacters in it take effect.
        // The trailing lazy group matches nothing, so a match ends at the pipe after the value.
        Pattern pattern = Pattern.compile((new StringBuilder()).append("(?m)^").append(tipoDesconto).append("\\*(.*?)\\|pszTipoDescAcresc\\#(.*?)\\|pszValorDescAcresc\\#(.*?)\\|(.*?)").toString());
        Matcher matcher = pattern.matcher(persistencia);
        String tipoDescAcresc = "";
        // Only the last match is kept when several items fit.
        do
        {
            if(!matcher.find())
                break;
            tipoDescAcresc = matcher.group();
        } while(true);
        if(tipoDescAcresc.equals(""))
        {
            // This second search separates an empty item list (-30) from an index that is not
            // there (-11).
            pattern = Pattern.compile("\\*(.*?)\\|pszTipoDescAcresc\\#(.*?)\\|pszValorDescAcresc\\#(.*?)\\|(.*?)");
            matcher = pattern.matcher(persistencia);
            String indice = "";
            do
            {
                if(!matcher.find())
                    break;
                indice = matcher.group();
            } while(true);
            if(indice.equals(""))
            {
                erro = -30;
                throw new TelleviaException("Lista n\u00e3o possui itens.");
            }
            erro = -11;
            throw new TelleviaException("Index passado \u00e9 inexistente.");
        } else
        {
            // Only a zero value, as "0" or "0.00", is rewritten. In the replacement, "D\\$" and "\\#"
            // become a literal "D$" and "#". desconto is used as replacement text, so a '$' or '\'
            // in it would be read as a group reference or escape.
            String subTipoDescAcresc = tipoDescAcresc.replaceAll("pszTipoDescAcresc(.*?)\\|pszValorDescAcresc\\#[0.]+\\|", (new StringBuilder()).append("pszTipoDescAcresc#D\\$|pszValorDescAcresc\\#").append(desconto).append("|").toString());
            String tipoDescAcrescAnterior = tipoDescAcresc;
            // If the string is unchanged, nothing was replaced, because the item's value was not
            // zero.
            if(tipoDescAcrescAnterior.equals(subTipoDescAcresc))
            {
                erro = -20;
                throw new TelleviaException("Item j\u00e1 possui desconto/acr\u00e9scimo.");
            }
            String strValorTotBruto = separarValorTag("pszPrecoUnitario", tipoDescAcresc);
            String strQuantidade = separarValorTag("pszQuantidade", tipoDescAcresc);
            // Gross total is price times quantity. For example, 2.50 × 4 = 10.0: a desconto of 12
            // is rejected and 10 passes. Non-numeric text throws NumberFormatException.
            Double valorTotBruto = Double.valueOf(Double.valueOf(strValorTotBruto).doubleValue() * Double.valueOf(strQuantidade).doubleValue());
            Double valorDescConv = Double.valueOf(Double.valueOf(desconto).doubleValue());
            if(valorTotBruto.doubleValue() < valorDescConv.doubleValue())
            {
                erro = -31;
                throw new TelleviaException("Valor acr\u00e9scimo maior que o valor do item");
            } else
            {
                // replace swaps every occurrence of the matched text, not only the first.
                persistencia = persistencia.replace(tipoDescAcresc, subTipoDescAcresc);
                gerarArquivo(persistencia, "Persistencia.txt");
                return;
            }
        }
    }

    @Override
    void verificaMaquina()
    {
        try
        {
            // The sale must be in state "2". The caught message is appended to the new one.
            verificarMaquinStatus("2");
        }
        catch(TelleviaException excecao)
        {
            erro = -100;
            throw new TelleviaException((new StringBuilder()).append("CFe n\u00e3o em estado de venda.").append(excecao.getMessage()).toString());
        }
    }

    @Override
    void substituirTagCancela(String indice)
    {
        String persistencia = lerArquivoTexto("Persistencia.txt");
        // Only items whose type is already "D$" match.
        Pattern pattern = Pattern.compile((new StringBuilder()).append("(?m)^1").append(indice).append("\\*(.*?)\\|pszTipoDescAcresc\\#D\\$\\|pszValorDescAcresc\\#(.*?)\\|(.*?)").toString());
        Matcher matcher = pattern.matcher(persistencia);
        String indiceComDesconto = "";
        do
        {
            if(!matcher.find())
                break;
            indiceComDesconto = matcher.group();
        } while(true);
        if(indiceComDesconto.equals(""))
        {
            // Any item entry counts. -30 is raised only when the text has no item at all.
            pattern = Pattern.compile("(?m)^1(.*?)\\*");
            matcher = pattern.matcher(persistencia);
            do
            {
                if(!matcher.find())
                    break;
                indiceComDesconto = matcher.group();
            } while(true);
            if(indiceComDesconto.equals(""))
            {
                erro = -30;
                throw new TelleviaException("Lista n\u00e3o tem itens vendidos.");
            }
            erro = -11;
            throw new TelleviaException("Index inexistente passado como par\u00e2metro.");
        } else
        {
            String valDescAcresc = separarValorTag("pszValorDescAcresc", indiceComDesconto);
            if(valDescAcresc.equals("0"))
            {
                erro = -99;
                throw new TelleviaException("Item n\u00e3o possui desconto");
            } else
            {
                // Sets the value back to "0" up to the next pipe and keeps type "D$". This lets
                // substituirTag apply a discount to the item again.
                String indiceZerado = indiceComDesconto.replaceAll("pszValorDescAcresc\\#(.*?)\\|", "pszValorDescAcresc#0|");
                String indiceAntigo = indiceComDesconto;
                persistencia = persistencia.replace(indiceAntigo, indiceZerado);
                gerarArquivo(persistencia, "Persistencia.txt");
                return;
            }
        }
    }
}
