package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.ArrayList;

class ConfiguraICMS00 extends Persistencia{
	
	ConfiguracaoAuxiliar configuracao;
	
	ConfiguraICMS00(){
		configuracao = (ConfiguracaoAuxiliar)Objetos.getInstance(1);
	}

	@Override
	void gerarPersistencia(String dados) {
		contadorICMS = Utils.contadorItens;
		textoPersistencia =textoPersistencia+"\n6"+contadorICMS+"*"+dados+"ICMS#00|"+"Nitem#"+contadorICMS+"|"; 	
		
		gerarArquivo(textoPersistencia, "Persistencia.txt");
		persistenciaMemoria_flag = true;
	}

	@Override
	void verificaMaquina() {
		String permitidos ="1,2,3";
		try{
			verificarMaquinStatus(permitidos);
		}catch(TelleviaException e){
			erro=-100;
			throw new TelleviaException("CF-e não em estado de abertura/venda/totalização."+e.getMessage());
		}
		
	}
	
	@Override
	String validarParametros(String[] campo,String[] parametro){
		int[] tamanhoMinimo = {1,2,1,1};
		int[] tamanhoMaximo = {1,2,1,5};
		ArrayList<String> retorno = new ArrayList<String>();
		String retornoTexto="";
		
		try{
		
			for(int i=0;i<campo.length;i++){
				if(!campo[i].equals("")){
					String regex = ".{"+tamanhoMinimo[i]+","+tamanhoMaximo[i]+"}";
					// a value out of its length range is refused
					if(!parametro[i].matches(regex))
						throw new TelleviaException("Erro no preenchimento da(s) tag(s)");
				}
				retorno.add(parametro[i]);
			}		
			for(int i=0;i<retorno.size();i++)
				retornoTexto = retornoTexto+campo[i]+"#"+retorno.get(i)+"|";
			
		}catch(Exception e){
			throw new TelleviaException("Erro no preenchimento da(s) tag(s)");
		}
		return retornoTexto;
	
	}
	
}
