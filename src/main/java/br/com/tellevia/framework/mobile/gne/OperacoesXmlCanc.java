/*
 * Builds, writes and reads cancellation event XML through the ElementosXmlCancelamento instance
 * held in gs_canc. preencherXmlCanc sets its text fields. gerarXmlcancelamento calls it, binds the
 * elements and saves the file. lerXmlCanc loads a saved file. separarInfo extracts number, series,
 * CNPJ, access key and environment from either event layout. OperacoesXMlContingencia also calls
 * separarInfo for EnvioEvento roots.
 */
package br.com.tellevia.framework.mobile.gne;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

class OperacoesXmlCanc {

	ElementosXmlCancelamento gs_canc = (ElementosXmlCancelamento)Objetos.getInstance( 40 );



	/**
	 * Sets every event field from the arguments, the auxiliary configuration XML and the clock.
	 * The event time is set five seconds before now.
	 */
	protected void preencherXmlCanc( String strNNF, String strSerie, String chAcesso, String nProtocolo, String justificativa, boolean contingencia) {
		try {

			TimeZone tz = TimeZone.getDefault();
			Calendar ca = new GregorianCalendar();
			ca.setTimeZone(tz);
			int offsetInMillis = ca.getTimeZone().getOffset(ca.getTimeInMillis());
			// Whole hours only. For example, an offset of -10800000 ms gives -3, then "-03", then
			// "-03:00".
			String offset = String.valueOf((offsetInMillis / 3600000)).replace("-", "-0").concat(":00");
			// The date comes from five seconds ago, so when the time is moved back across midnight
			// the date moves back with it.
			String dh = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 5000));	// a data de 5 segundos atras

			String h =  new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis()));
			String m =  new SimpleDateFormat("mm").format(new Date(System.currentTimeMillis()));
			int s =  Integer.valueOf( new SimpleDateFormat("ss").format(new Date(System.currentTimeMillis())) );

			// o horario do evento e recuado em 5 segundos
			if(s < 5) {
				s += 60; 	s -= 5;

				int auxH=0; int auxM=0;
				auxM = Integer.valueOf(m);
				auxH = Integer.valueOf(h);

				if(auxM == 0){
					auxM = 59;
					auxH = (auxH + 23) % 24;
				}
				else{
					auxM--;
				}

				h=String.format("%02d",auxH);
				m=String.format("%02d",auxM);
			}
			else {
				s -= 5;
			}

			dh = dh + "T" + h + ":" + m + ":" + String.format("%02d", s);

			OperacoesComXMLAuxiliar xmlAux = new OperacoesComXMLAuxiliar();
			xmlAux.lerXmlAuxiliar();

			gs_canc.NtfNumero.setText( strNNF );

			gs_canc.NtfSerie.setText( strSerie );

			gs_canc.ChaAcesso.setText( chAcesso );

			// In contingency the protocol element is left empty.
			gs_canc.EvenProt.setText( contingencia ? "" : nProtocolo );
			String aux = xmlAux.configuracao.getTipoAmbiente();
			// A configured environment of "3" is sent as "2". Any other value is copied unchanged.
			if(aux.equals("3")){
				gs_canc.tpAmb.setText("2");
			}
			else{
				gs_canc.tpAmb.setText(aux);
			}
			gs_canc.ModeloDocumento.setText("NFCe");
			gs_canc.Versao.setText("1.00");
			gs_canc.NtfCnpjEmissor.setText( xmlAux.emit.getCNPJ() );
			gs_canc.EveDh.setText( dh );
			gs_canc.EveFusoHorario.setText( offset );
			gs_canc.EveTp.setText( "110111" );
			gs_canc.EvenSeq.setText( "1" );
			gs_canc.EveDesc.setText( "Cancelamento" );

			if( justificativa.equals("") ) {			// sem justificativa, usa o texto padrão
				gs_canc.EvexJust.setText( "Cancelamento de NFCe" );
			}
			else {
				gs_canc.EvexJust.setText( justificativa );
			}
		} catch(TelleviaException e ) {

			throw new TelleviaException( "Erro ao gerar xml de cancelamento: " + e.getMessage() );
		}
	}

	/**
	 * Returns the path reported by Utils.gravarArquivoXml. If binding or the first write throws, a
	 * detached clone of EnvioEvento is written instead.
	 */
	String gerarXmlcancelamento( String strNNF, String strSerie, String chAcesso, String nProtocolo, String justificativa, boolean contingencia) {
		String caminhoArquivoXmlCriado="";

		try {
			preencherXmlCanc( strNNF, strSerie, chAcesso, nProtocolo, justificativa, contingencia);
			try{
				gs_canc.vincularXml();
				caminhoArquivoXmlCriado = Utils.gravarArquivoXml(gs_canc.EnvioEvento, "XMl_Cancelamento.xml");
			}
			catch( Exception e ) {
				// The clone is detached before it is handed to the writer.
				Element pedCanc = gs_canc.EnvioEvento.clone();
				pedCanc.detach();

				caminhoArquivoXmlCriado = Utils.gravarArquivoXml(pedCanc, "XMl_Cancelamento.xml");
			}
		}
		catch( Exception e ) {

			throw new TelleviaException( "Erro ao criar xml de cancelamento: " + e.getMessage());
		}
		return caminhoArquivoXmlCriado;
	}

	/**
	 * Returns null when neither storage location yields a parsable file, so callers must check for
	 * null.
	 */
	public Document lerXmlCanc(String caminhoXML) {

		SAXBuilder builder = new SAXBuilder();
		Document doc;

		try{
			doc = builder.build( new File( "/storage/extSdCard", caminhoXML));
		}
		catch(Exception e){
			try{
				doc = builder.build( new File( Environment.getExternalStorageDirectory(), caminhoXML));		// sem cartão sd externo, tenta o armazenamento externo padrão

			}
			catch(Exception a){
				doc = null;
			}

		}
		return doc;

	}

	/**
	 * Returns {nNF, serie, CNPJ, access key, tpAmb}. Slots whose tags are missing stay null. Tags
	 * are read in document order, so a later NtfNumero or NtfSerie overwrites values taken from
	 * the key.
	 */
	public String[] separarInfo(Document doc){

		String[] vetorStrings = new String[5];
		Element evento = null;

		try {

			evento = doc.getRootElement();				// pega a tag raiz do XML
			Namespace ns = evento.getNamespace();

			boolean variasTags = false;
			// Without a namespace-free Evento child, the layout evento/infEvento in the root
			// namespace is assumed. With Evento children, only the first one is read.
			List eventos = evento.getChildren("Evento");

			if( eventos.size() == 0 ) {
				evento = evento.getChild("evento", ns);
				evento = evento.getChildren("infEvento", ns).get(0);
			}
			else{
				variasTags = true;
			}


			Iterator tags = variasTags ? ((Element) eventos.get(0)).getChildren().iterator() : evento.getChildren().iterator();

			while( tags.hasNext()) {												// navega pelos filhos da tag 'infEvento'

				Element filho = (Element)tags.next();

				if( filho.getName().equals( "CNPJ" ) || filho.getName().equals( "NtfCnpjEmissor" )) {
					vetorStrings[2] = filho.getText();
					continue;
				}

				if( filho.getName().equals( "chNFe" ) || filho.getName().equals( "ChaAcesso" )) {

					vetorStrings[3] = filho.getText();
					// The series is key characters 22 to 24 and the number is characters 25 to 33.
					// For example, a key with "001" at 22 and "000000123" at 25 gives serie "001"
					// and nNF "000000123".
					vetorStrings[0] = vetorStrings[3].substring(25, 34);
					vetorStrings[1] = vetorStrings[3].substring(22, 25);
					continue;
				}
				if( filho.getName().equals( "NtfNumero" )) {
					vetorStrings[0] = filho.getText();
					continue;
				}
				if( filho.getName().equals( "NtfSerie" )) {
					vetorStrings[1] = filho.getText();
					continue;
				}
				if( filho.getName().equals( "tpAmb" )) {
					vetorStrings[4] = filho.getText();
					continue;
				}
			}
		}catch(Exception e){
			throw new TelleviaException( "Erro ao ler xml de cancelamento: " + e.getMessage() );
		}
		return vetorStrings;
	}
}
