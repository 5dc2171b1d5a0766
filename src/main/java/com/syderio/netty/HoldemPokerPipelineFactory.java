/*
 * Builds a fresh pipeline for each channel. HoldemEncoder handles outgoing writes, while incoming
 * data passes through HoldemDecoder and then HoldemPokerHandler, which is bound to the owning
 * HoldemClient.
 */
package com.syderio.netty;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

public class HoldemPokerPipelineFactory implements ChannelPipelineFactory {

	private HoldemClient client;
	public HoldemPokerPipelineFactory (HoldemClient client) {
		this.client = client;
	}
	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();
		
		pipeline.addLast("frameEncoder", new HoldemEncoder());
		pipeline.addLast("frameDecoder", new HoldemDecoder());
		pipeline.addLast("handler",
				new HoldemPokerHandler(client));
		return pipeline;
	}

}
